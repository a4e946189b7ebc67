// Stand-in for the CC (bokecc) live SDK room template: which panels (chat, document, questions) the room shows.
package com.bokecc.sdk.mobile.live.pojo;

public class TemplateInfo {

    public String getChatView() {
        return "1";
    }

    public String getPdfView() {
        return "1";
    }

    public String getQaView() {
        return "1";
    }
}
