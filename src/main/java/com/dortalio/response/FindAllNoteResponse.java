package com.dortalio.response;

import com.dortalio.pojo.Note;

import java.util.ArrayList;

public class FindAllNoteResponse extends BaseResponse {
    private ArrayList<Note> result;

    public ArrayList<Note> getResult() {
        return result;
    }
}
