package com.bridetra.platform.single.item;

import com.bridetra.platform.single.net.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Reply to the splash ad query (301): the splash logo, kept on disk until a logo with another
 * id arrives.
 */
public class LogoInfo extends BaseResponse implements Serializable {

    /**
     * BaseResponse is not Serializable. A logo read back from disk therefore has tag 0, errorCode
     * 0 and errorMessage null; only id and imageUrl are kept.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String imageUrl;

    public LogoInfo(int tag, JSONObject json) throws JSONException {
        super(tag, json);
        id = optString(json, "id");
        imageUrl = optString(json, "imageUrl");
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
