package com.bridetra.platform.single.net.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order upload reply (3) as the game card view reads it; the same reply as
 * {@link UploadPayResponse}, so one object serves both views.
 */
public class GameCardUploadResponse extends UploadPayResponse {

    public GameCardUploadResponse(int tag, JSONObject json) throws JSONException {
        super(tag, json);
    }
}
