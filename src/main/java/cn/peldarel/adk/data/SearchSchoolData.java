/*
 * Holds school search results as a count plus a list of names. School is a non-static inner class,
 * so each entry keeps a reference to its enclosing result object.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class SearchSchoolData implements Serializable {
    public int schoolNum;
    public LinkedList<School> school = new LinkedList<School>();

    public class School implements Serializable {
        public String schoolName;
    }
}
