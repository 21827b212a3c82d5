package com.mivorio.dev570801.app610477;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
	
    /**
     * Images are decoded with the PREFER_ARGB_8888 format.
     */
    @Override
    public final void a(GlideBuilder registry) {
        registry.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
