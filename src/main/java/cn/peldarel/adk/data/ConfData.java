/*
 * Serializable configuration of switches and network settings: an IM connection timeout, domain IP
 * entries each paired with an error threshold, data-reporting strategies and integer feature
 * flags.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

/**
 * 开关
 */
public class ConfData implements Serializable{
    private static final long serialVersionUID = 389109084251822143L;
    public int imTimeOut;//IM连接超时

    public String peldarelIp;//myhug域名对应Ip
    public int peldarelErrorThd;

    public String payIp;//paySite域名对应Ip
    public int payErrorThd;

    public String pipeIp;//pipe域名对应Ip
    public int pipeErrorThd;

    public String mediaIp;//media域名对应ip
    public int mediaErrorThd;

    public int libcurlHttpStrategy;//libcurl走http通道数据上报策略
    public int longConnectStrategy;//走长连接通道数据上报策略
    public int bolHttps;
    public int maxImCountDaily;
    public int cdpUploadNetworkLog;
}
