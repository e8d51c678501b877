// A stand-in for com.lzy.okserver.model.ProgressExtra1 of the okgo/okserver fork (not served): the
// extra data stored with a download record.
package com.lzy.okserver.model;

import java.io.Serializable;

public class ProgressExtra1 implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String tag;
    public String mMimeType;
    public String mFolderAbsolutePath;
    public String mFolderContentUri;
    /** 1 once the finished file has been opened. */
    public int isOpenedFile;

    public ProgressExtra1(String tag) {
        this.tag = tag;
    }
}
