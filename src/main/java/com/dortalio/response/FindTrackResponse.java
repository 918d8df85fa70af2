package com.dortalio.response;

import com.dortalio.pojo.Track;

import java.util.ArrayList;

public class FindTrackResponse extends BaseResponse {
    private ArrayList<Track> result;

    public ArrayList<Track> getResult() {
        return result;
    }
}
