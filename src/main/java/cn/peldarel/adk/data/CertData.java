/*
 * Serializable container for three certification entries, one of them an EmptyData.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class CertData implements Serializable {
    public CertInfoAli certInfoAli;
    public CertInfoTel certInfoTel;
    public EmptyData certInfoBaobao;
}
