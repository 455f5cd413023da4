// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): a message; its elements travel as the relay's body, a JSON array of {"type": ..., fields}.
package com.tencent.imsdk;

import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps a message's elements in order and converts them to and from a JSON array, one object per
 * element tagged with its type name, with custom data as unwrapped Base64. Each instance takes the
 * next id from a process-wide counter, and a null sender counts as the logged-in user. Parsing
 * throws when an element of a known type lacks one of its fields.
 */
public class TIMMessage {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    final List<TIMElem> elems = new ArrayList<>();
    final long uniqueId = NEXT_ID.getAndIncrement();
    String sender;                 // null until sent: a new message is the user's own
    TIMConversation conversation;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    long seq;                      // the relay's number, 0 until sent
    long time = System.currentTimeMillis() / 1000;
    boolean read = true;
    private TIMMessageOfflinePushSettings offlinePushSettings;

    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public int getElementCount() {
        return elems.size();
    }

    public String getSender() {
        return sender == null ? TIMManager.getInstance().getLoginUser() : sender;
    }

    public boolean isSelf() {
        return sender == null || sender.equals(TIMManager.getInstance().getLoginUser());
    }

    public boolean isRead() {
        return read;
    }

    public TIMMessageStatus status() {
        return status;
    }

    /** Seconds. */
    public long timestamp() {
        return time;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    /** Drops the message from its conversation's local store. */
    public boolean remove() {
        if (conversation != null) {
            conversation.messages.remove(this);
        }
        status = TIMMessageStatus.HasDeleted;
        return true;
    }

    String toBody() {
        JsonArray array = new JsonArray();
        for (TIMElem e : elems) {
            JsonObject o = new JsonObject();
            o.addProperty("type", e.getType().name());
            if (e instanceof TIMTextElem) {
                o.addProperty("text", ((TIMTextElem) e).text);
            } else if (e instanceof TIMImageElem) {
                TIMImageElem i = (TIMImageElem) e;
                o.addProperty("path", i.path);
                o.addProperty("uuid", i.uuid);
                o.addProperty("level", i.level);
                o.addProperty("width", i.width);
                o.addProperty("height", i.height);
            } else if (e instanceof TIMSoundElem) {
                TIMSoundElem s = (TIMSoundElem) e;
                o.addProperty("path", s.path);
                o.addProperty("uuid", s.uuid);
                o.addProperty("duration", s.duration);
            } else if (e instanceof TIMLocationElem) {
                TIMLocationElem l = (TIMLocationElem) e;
                o.addProperty("desc", l.desc);
                o.addProperty("longitude", l.longitude);
                o.addProperty("latitude", l.latitude);
            } else if (e instanceof TIMCustomElem) {
                o.addProperty("data", Base64.encodeToString(((TIMCustomElem) e).data, Base64.NO_WRAP));
            }
            array.add(o);
        }
        return array.toString();
    }

    /** The message a body describes; elements of unknown kinds are left out. */
    static TIMMessage fromBody(String body) {
        TIMMessage m = new TIMMessage();
        for (JsonElement je : JsonParser.parseString(body).getAsJsonArray()) {
            JsonObject o = je.getAsJsonObject();
            String type = o.get("type").getAsString();
            if ("Text".equals(type)) {
                TIMTextElem e = new TIMTextElem();
                e.text = o.get("text").getAsString();
                m.elems.add(e);
            } else if ("Image".equals(type)) {
                TIMImageElem e = new TIMImageElem();
                e.path = o.get("path").getAsString();
                e.uuid = o.get("uuid").getAsString();
                e.level = o.get("level").getAsInt();
                e.width = o.get("width").getAsLong();
                e.height = o.get("height").getAsLong();
                m.elems.add(e);
            } else if ("Sound".equals(type)) {
                TIMSoundElem e = new TIMSoundElem();
                e.path = o.get("path").getAsString();
                e.uuid = o.get("uuid").getAsString();
                e.duration = o.get("duration").getAsLong();
                m.elems.add(e);
            } else if ("Location".equals(type)) {
                TIMLocationElem e = new TIMLocationElem();
                e.desc = o.get("desc").getAsString();
                e.longitude = o.get("longitude").getAsDouble();
                e.latitude = o.get("latitude").getAsDouble();
                m.elems.add(e);
            } else if ("Custom".equals(type)) {
                TIMCustomElem e = new TIMCustomElem();
                e.data = Base64.decode(o.get("data").getAsString(), Base64.NO_WRAP);
                m.elems.add(e);
            }
        }
        return m;
    }
}
