/*
 * Builds a request to the band type's what's-new URL, adding the firmware and hardware ids as fw
 * and hw parameters when they are known. It then saves the parsed answer before handing it on. One
 * retry is allowed.
 */
package com.pridarix.up.api;

import android.content.Context;

import com.pridarix.up.bands.BandManager;
import com.pridarix.up.datamodel.Response;
import com.pridarix.up.datamodel.WhatsNew;
import com.pridarix.up.jbasynctask.ArmstrongRequest;
import com.pridarix.up.jbasynctask.TaskHandler;
import com.pridarix.up.utils.NudgeUrl;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the API what is new for a band of this type running this firmware: help links, features,
 * the firmware offered. The answer becomes the current WhatsNew and the handler's result (null
 * when none came).
 */
public class WhatsNewRequest extends ArmstrongRequest<WhatsNew> {
    private final BandManager.BandType bandType;
    private final String firmwareVersion;
    private final String hardwareId;

    public WhatsNewRequest(Context context, BandManager.BandType bandType, String firmwareVersion, String hardwareId,
                           TaskHandler<WhatsNew> handler) {
        // 1 is the retry count: one more try when no answer comes.
        super(context, 1, handler);
        this.bandType = bandType;
        this.firmwareVersion = firmwareVersion;
        this.hardwareId = hardwareId;
    }

    @Override
    protected boolean buildRequest() {
        super.buildRequest();
        request.setUrl(NudgeUrl.whatsNewUrl(bandType));
        List<NameValuePair> params = new ArrayList<>();
        // A null value leaves the parameter out instead of sending it empty; the same holds for hw
        // below.
        if (firmwareVersion != null) {
            params.add(new BasicNameValuePair("fw", firmwareVersion));
        }
        if (hardwareId != null) {
            params.add(new BasicNameValuePair("hw", hardwareId));
        }
        request.setParams(params);
        request.expectJsonResponse();
        return true;
    }

    @Override
    protected boolean parseResponse(String body) {
        Response<WhatsNew> response = Response.getBuilder(WhatsNew.class).createFromJson(body);
        // With no data the call gives false, nothing is saved, and the current WhatsNew stays as
        // it was.
        if (response == null || response.data == null) {
            return false;
        }
        // Saving makes this the answer that FirmwareUpdater.prepareUpdate later reads through
        // WhatsNew.getWhatsNew.
        response.data.save();
        setResult(response.data);
        return true;
    }
}
