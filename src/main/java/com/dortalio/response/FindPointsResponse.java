package com.dortalio.response;

import com.dortalio.entity.Point;

import java.util.List;

public class FindPointsResponse extends BaseResponse {
    private List<Point> result;

    public List<Point> getResult() {
        return result;
    }
}
