/*
 * Wraps the single SeminarPContent of a seminar response; the reference stays null until
 * setPcontent is called.
 */
package com.torrara.dafeng.entity.jsonentity.seminar;

import java.io.Serializable;

public class SeminarObj implements Serializable{
    private static final long serialVersionUID = 1L;
    private SeminarPContent pcontent;

    public SeminarPContent getPcontent() {
        return pcontent;
    }

    public void setPcontent(SeminarPContent pcontent) {
        this.pcontent = pcontent;
    }
    
    
}
