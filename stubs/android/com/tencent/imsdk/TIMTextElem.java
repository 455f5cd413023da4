// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): a text element.
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {
    String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Text;
    }
}
