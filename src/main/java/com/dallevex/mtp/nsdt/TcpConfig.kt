/*
 * Holds the host, port, timeout and optional body for a TCP connection. The nested Builder
 * collects these values through chained setters, and build passes them to the constructor, whose
 * init block copies them into read-only properties.
 */
package com.dallevex.mtp.nsdt

class TcpConfig(host: String, port: Int, timeout: Int, body: String?) {
    val host: String
    val port: Int
    val timeout: Int
    val body: String?

    override fun toString(): String {
        // A null body prints as body='null'.
        return "TcpConfig{" +
                "host=" + host +
                ", port=" + port +
                ", timeout=" + timeout +
                ", body='" + body + '\'' +
                '}'
    }

    class Builder {
        /**
         * setHost must run before build, because reading this unset lateinit property throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var host: String
        private var port = 0
        private var timeout = 0
        private var body: String? = null
        fun setHost(host: String): Builder {
            this.host = host
            return this
        }

        fun setPort(port: Int): Builder {
            this.port = port
            return this
        }

        fun setTimeout(timeout: Int): Builder {
            this.timeout = timeout
            return this
        }

        fun setBody(body: String?): Builder {
            this.body = body
            return this
        }

        /**
         * Port and timeout default to 0, and body defaults to null, if their setters are never
         * called.
         */
        fun build(): TcpConfig {
            return TcpConfig(
                this.host,
                this.port,
                this.timeout,
                this.body
            )
        }
    }

    init {
        this.host = host
        this.port = port
        this.timeout = timeout
        this.body = body
    }
}
