package cn.peldarel.baobaoplayer.upload;

/**
 * An upload as the host application fills it in: an UploadItem with its type.
 */
public class UploadParams extends UploadItem {

    public int type;
}
