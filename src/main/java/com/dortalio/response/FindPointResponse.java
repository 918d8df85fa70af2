package com.dortalio.response;

import com.dortalio.entity.Point;

/**
 * pointserver/Find, FindEdit and Save. On Save, status "10" means the server kept its own copy,
 * which comes back in result.
 */
public class FindPointResponse extends BaseResponse {
    private Point result;

    public Point getResult() {
        return result;
    }
}
