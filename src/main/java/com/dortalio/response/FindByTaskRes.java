/*
 * Reads a response whose result object is parsed into a SaveNoteRequest, besides BaseResponse's
 * own fields.
 */
package com.dortalio.response;

import com.dortalio.request.SaveNoteRequest;

public class FindByTaskRes extends BaseResponse {

    SaveNoteRequest result;

    public SaveNoteRequest getResult() {
        return result;
    }

    public void setResult(SaveNoteRequest result) {
        this.result = result;
    }
}
