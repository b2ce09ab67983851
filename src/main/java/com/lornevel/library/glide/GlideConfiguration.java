package com.lornevel.library.glide;

import android.content.Context;

import com.bumptech.glide.d.a;
import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.load.engine.b.f;

/**
 * Both a callbacks get the same Context; only the h_2 overload changes its builder.
 */
public class GlideConfiguration implements a {

    /**
     * 添加 Glide 配置
     */
    @Override
    public void a(Context context, h_2 builder) {
        builder.a(new f(context));
    }

    @Override
    public void a(Context context, g_2 builder) {
    }
}
