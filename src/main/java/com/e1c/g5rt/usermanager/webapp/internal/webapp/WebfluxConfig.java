package com.e1c.g5rt.usermanager.webapp.internal.webapp;

import org.springframework.context.annotation.Configuration;
import org.springframework.http.codec.ServerCodecConfigurer;
import org.springframework.web.reactive.config.WebFluxConfigurer;

@Configuration("UserManager.WebfluxConfig")
class WebfluxConfig implements WebFluxConfigurer {

    /**
     * 10 * 1024 * 1024 = 10485760 bytes.
     */
    private static final int BUFFER_SIZE = 10 * 1024 * 1024; // 10 мегабайт

    @Override
    public void configureHttpMessageCodecs(ServerCodecConfigurer configurer) {
        // Raises the limit on bytes the default codecs buffer in memory while decoding a body;
        // larger bodies fail to decode.
        configurer.defaultCodecs().maxInMemorySize(BUFFER_SIZE);
    }
}
