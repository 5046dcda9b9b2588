/*
 * Builds one RequestDecoder and one ResponseEncoder at construction and returns those same
 * instances for every session, ignoring the session argument. Sharing works because the decoder
 * keeps its pending bytes on the session rather than in its own fields.
 */
package com.dh.m3g.tjl.net.tcp.protocol;

import com.dh.m3g.tjl.net.tcp.client.DhTcpClient;
import com.dh.m3g.tjl.net.tcp.client.codec.ProtocolCodecFactory;
import com.dh.m3g.tjl.net.tcp.client.codec.ProtocolDecoder;
import com.dh.m3g.tjl.net.tcp.client.codec.ProtocolEncoder;

public class ServerProtocolCodecFactory implements ProtocolCodecFactory {

	private RequestDecoder	requestDecoder;
	private ResponseEncoder	responseEncoder;

	public ServerProtocolCodecFactory() {
		requestDecoder = new RequestDecoder();
		responseEncoder = new ResponseEncoder();
	}

	public ProtocolDecoder getDecoder(DhTcpClient session) throws Exception {
		return requestDecoder;
	}

	public ProtocolEncoder getEncoder(DhTcpClient session) throws Exception {
		return responseEncoder;
	}
}
