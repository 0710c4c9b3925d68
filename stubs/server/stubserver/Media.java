/*
 * Part of the server's stand-in (stubs/server), not the real service: uploads (s/uppic,
 * s/upvideo in blocks), the files it serves back at http://media.app.example/s/file/NAME, and
 * the sticker packs (sys/exprlist, sys/exprdetail) whose images and zip it builds from the seed
 * as plain one-colour PNGs.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;
import stubserver.Store.User;

final class Media {
    private Media() {
    }

    static void register(Map<String, Handler> r) {
        r.put("s/uppic", q -> {
            q.me();
            byte[] b = q.bytes("picFile");
            if (b == null || b.length == 0) {
                throw new ApiError(1901, "图片为空");
            }
            String ext = b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? ".jpg" : b[0] == (byte) 0x89 ? ".png" : ".bin";
            String url = q.st.put("u" + q.st.nextId() + ext, b);
            return J.o("picKey", url, "picUrl", url, "key", url, "url", url);
        });
        r.put("s/upvideo", Media::uploadVideo);
        r.put("sys/exprlist", q -> {
            JsonObject st = q.st.seed.getAsJsonObject("stickers");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : st.getAsJsonArray("packs")) {
                JsonObject p = e.getAsJsonObject();
                list.add(J.o("expression", p.get("expression"), "exprName", p.get("exprName"), "icon", p.get("icon"),
                        "inactiveIcon", p.get("icon"), "activeIcon", p.get("icon"), "downloadPicUrl", p.get("icon"),
                        "canDownload", 1, "isNew", p.get("isNew")));
            }
            return J.o("exprList", list, "showTitleText", st.get("showTitleText"), "showButtonText", st.get("showButtonText"));
        });
        r.put("sys/exprdetail", q -> {
            for (JsonElement e : q.st.seed.getAsJsonObject("stickers").getAsJsonArray("packs")) {
                JsonObject p = e.getAsJsonObject();
                if (J.s(p, "expression", "").equals(q.s("expression"))) {
                    String zip = J.s(p, "expression", "") + ".zip";
                    List<JsonObject> contents = new ArrayList<>();
                    for (JsonElement i : p.getAsJsonArray("items")) {
                        JsonObject it = i.getAsJsonObject();
                        contents.add(J.o("original", it.get("url"), "thumbnail", it.get("url"), "contentName", it.get("name"),
                                "content", "[" + J.s(p, "expression", "") + ":" + J.s(it, "name", "") + "]"));
                    }
                    return J.o("dlSize", q.st.files.get(zip).length, "contentNum", contents.size(), "exprName", p.get("exprName"),
                            "dlUrl", Store.MEDIA + zip, "contents", contents);
                }
            }
            throw new ApiError(2001, "表情不存在");
        });
    }

    /** One block of a video (currBlockNum from 1); the key comes back once every block is in. */
    private static JsonObject uploadVideo(Req q) {
        User me = q.me();
        byte[] b = q.bytes("videoFile");
        int count = q.i("blockCount"), n = q.i("currBlockNum");
        if (b == null || b.length == 0 || count <= 0 || n < 1 || n > count) {
            throw new ApiError(1902, "视频分块无效");
        }
        Store.VideoUpload up = q.st.videoUploads.computeIfAbsent(me.uId + ":" + q.s("md5"), k -> new Store.VideoUpload());
        if (up.blocks == null || up.blocks.length != count) {
            up.blocks = new byte[count][];
        }
        up.blocks[n - 1] = b;
        int done = 0;
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] block : up.blocks) {
            done += block != null ? 1 : 0;
            all.writeBytes(block != null ? block : new byte[0]);
        }
        if (done == count && up.key == null) {
            if (q.i("fileTotalSize") > 0 && all.size() != q.i("fileTotalSize")) {
                up.blocks = null;
                throw new ApiError(1903, "视频大小不符，请重新上传");
            }
            up.key = q.st.put("v" + q.st.nextId() + ".mp4", all.toByteArray());
        }
        return J.o("videoKey", up.key == null ? "" : up.key, "isFinished", up.key != null ? 1 : 0, "finishedBlockNum", done);
    }

    static String type(String name) {
        return name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".zip") || name.endsWith(".apk") ? "application/zip" : "application/octet-stream";
    }

    /** Sticker images, each pack's zip (PACK/thumbnail/NAME.png and PACK/original/NAME.png) and the update package. */
    static void seedStickers(Store st) {
        for (JsonElement e : st.seed.getAsJsonObject("stickers").getAsJsonArray("packs")) {
            JsonObject p = e.getAsJsonObject();
            String pack = J.s(p, "expression", "");
            p.addProperty("icon", st.put(pack + "_icon.png", png(Store.color(p))));
            Map<String, byte[]> zip = new LinkedHashMap<>();
            for (JsonElement i : p.getAsJsonArray("items")) {
                JsonObject it = i.getAsJsonObject();
                byte[] img = png(Store.color(it));
                it.addProperty("url", st.put(pack + "_" + J.s(it, "name", "") + ".png", img));
                zip.put(pack + "/thumbnail/" + J.s(it, "name", "") + ".png", img);
                zip.put(pack + "/original/" + J.s(it, "name", "") + ".png", img);
            }
            st.files.put(pack + ".zip", zip(zip));
        }
        JsonObject ver = st.seed.getAsJsonObject("sysInit").getAsJsonObject("version");
        String apk = J.s(ver, "versionAddr", "");
        st.files.put(apk.substring(apk.lastIndexOf('/') + 1),
                zip(Map.of("version.txt", J.s(ver, "latestVersion", "").getBytes(StandardCharsets.UTF_8))));
    }

    static byte[] zip(Map<String, byte[]> entries) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                z.putNextEntry(new ZipEntry(e.getKey()));
                z.write(e.getValue());
                z.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A 32x32 PNG of one colour (0xRRGGBB). */
    static byte[] png(int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 32; y++) {
            raw.write(0);
            for (int x = 0; x < 32; x++) {
                raw.write(rgb >> 16 & 255);
                raw.write(rgb >> 8 & 255);
                raw.write(rgb & 255);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(idat)) {
            d.write(raw.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(32).putInt(32).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
