// Stand-in for the short-video SDK's importer (com.aliyun.svideosdk.importer.AliyunIImport): collects
// the clips and output settings of a project and writes them as a project file (JSON) that
// AliyunEditorFactory opens: {"width","height","frameRate","clips":[{"type":"video","source",
// "start","end"} | {"type":"image","source","duration"}]}, times in milliseconds.
package com.aliyun.svideosdk.importer;

import android.content.Context;

import com.aliyun.svideosdk.common.struct.common.AliyunImageClip;
import com.aliyun.svideosdk.common.struct.common.AliyunVideoClip;
import com.aliyun.svideosdk.common.struct.common.AliyunVideoParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AliyunIImport {
    private final Context context;
    private AliyunVideoParam param;
    private JSONArray clips = new JSONArray();

    public AliyunIImport(Context context) {
        this.context = context;
    }

    public void setVideoParam(AliyunVideoParam param) {
        this.param = param;
    }

    public void addMediaClip(AliyunVideoClip clip) {
        try {
            clips.put(new JSONObject().put("type", "video").put("source", clip.getSource())
                    .put("start", clip.getStartTime()).put("end", clip.getEndTime()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void addMediaClip(AliyunImageClip clip) {
        try {
            clips.put(new JSONObject().put("type", "image").put("source", clip.getSource())
                    .put("duration", clip.getDuration()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the project file and returns its path, or null when it cannot be written. */
    public String generateProjectConfigure() {
        File dir = new File(context.getCacheDir(), "svideo_projects");
        File file = new File(dir, UUID.randomUUID() + ".json");
        try {
            JSONObject project = new JSONObject().put("clips", clips);
            if (param != null) {
                project.put("width", param.getOutputWidth()).put("height", param.getOutputHeight())
                        .put("frameRate", param.getFrameRate());
            }
            if (!dir.isDirectory() && !dir.mkdirs()) return null;
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(project.toString().getBytes(StandardCharsets.UTF_8));
            }
            return file.getAbsolutePath();
        } catch (JSONException | IOException e) {
            return null;
        }
    }

    public void release() {
        clips = new JSONArray();
        param = null;
    }
}
