// Stand-in for com.duowan.jce.wup.UniPacket of duowan's JCE/WUP codec, which no registry serves:
// only what the tree calls. A packet of servant name, function name and named byte values, in a
// plain length-prefixed form of its own (not the JCE wire format).
package com.duowan.jce.wup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class UniPacket {
    private String servantName = "";
    private String funcName = "";
    private final Map<String, byte[]> values = new LinkedHashMap<String, byte[]>();

    public String getServantName() {
        return servantName;
    }

    public void setServantName(String servantName) {
        this.servantName = servantName;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    /**
     * The stub stores and returns each value as the caller's raw bytes. The library's UniPacket
     * takes typed JCE objects in put, and get decodes them into an object the caller passes in.
     */
    public void put(String name, byte[] value) {
        values.put(name, value);
    }

    public byte[] get(String name) {
        return values.get(name);
    }

    public byte[] encode() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(servantName);
            out.writeUTF(funcName);
            out.writeInt(values.size());
            for (Map.Entry<String, byte[]> e : values.entrySet()) {
                out.writeUTF(e.getKey());
                out.writeInt(e.getValue().length);
                out.write(e.getValue());
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void decode(byte[] buffer) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(buffer));
            servantName = in.readUTF();
            funcName = in.readUTF();
            values.clear();
            for (int n = in.readInt(); n > 0; n--) {
                String key = in.readUTF();
                byte[] v = new byte[in.readInt()];
                in.readFully(v);
                values.put(key, v);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("not a packet", e);
        }
    }
}
