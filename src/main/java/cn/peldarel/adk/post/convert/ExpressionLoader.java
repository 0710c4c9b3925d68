package cn.peldarel.adk.post.convert;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.data.ExpressData;
import cn.peldarel.adk.data.ExpressItemData;
import cn.peldarel.adk.data.ExpressionAbsData;
import cn.peldarel.adk.emoji.data.BaseFaceItemData;
import cn.peldarel.adp.lib.util.FileUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ExpressionLoader {

    /**
     * Keyed by expression name. Only successful loads are stored, so a missing pack is checked on
     * disk again on the next call, and a stored pack is never reloaded.
     */
    private static HashMap<String, ExpressData> cache = new HashMap<String, ExpressData>();


    /**
     * getIdentifier gives 0 when this app has no drawable of that name, and any exception also
     * yields 0.
     */
    public static int getResourceId(String expression) {
        int resid = 0;
        try {
            resid = BaseApplication.getContext().getResources().getIdentifier(expression, "drawable",
                    BaseApplication.getContext().getPackageName());
        } catch (Exception e) {
        }
        return resid;
    }

    public static ExpressData loadExpression(ExpressionAbsData express) {
        ExpressData faceData = null;
        faceData = cache.get(express.expression);
        if (faceData != null) return faceData;

        File file = FileUtil.getFile("/.expression/" + express.expression + "/thumbnail");

        // A missing folder, or one that cannot be listed, marks the pack as not downloaded and
        // returns null without caching.
        if (file == null || !file.exists() || file.list() == null) {
            express.hasDownLoad = false;
            return null;
        }

        faceData = new ExpressData();
        faceData.mTag = express.expression;
        LinkedList<BaseFaceItemData> list = new LinkedList<BaseFaceItemData>();


        List<File> fileList = Arrays.asList(file.listFiles());
        sortFiles(fileList);


        for (File f : fileList) {
            if (f.exists()) {
                String fileName = f.getName();
                if (StringUtils.isNotEmpty(fileName)) {
                    // Only the end of the name is checked, so "a.png" and "a.jpg" both qualify;
                    // the text after the last dot is then stripped, giving mDescript "a".
                    if (fileName.endsWith("jpg") || fileName.endsWith("png")) {
                        ExpressItemData item = new ExpressItemData();
                        item.mPath = "file://" + f.getAbsolutePath();
                        item.mExpress = express.expression;
                        item.mResource = 0;
                        if (fileName != null && fileName.length() > 0) {
                            int pos = fileName.lastIndexOf('.');
                            if (pos > -1 && pos < fileName.length()) {
                                fileName = fileName.substring(0, pos);
                            }
                        }

                        item.mDescript = fileName;
                        list.add(item);
                    }
                }
            }
        }
        faceData.mItems = list;
        cache.put(express.expression, faceData);

        return faceData;
    }

    /**
     * Sorts the list in place: directories before files, then by String.compareTo on names, so
     * "10.png" comes before "2.png".
     */
    public static void sortFiles(List<File> list) {
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File file, File file2) {
                if (file.isDirectory() && file2.isFile()) {
                    return -1;
                } else if (file.isFile() && file2.isDirectory()) {
                    return 1;
                }
                return file.getName().compareTo(file2.getName());
            }

            @Override
            public boolean equals(Object o) {
                return true;
            }
        });
    }
}
