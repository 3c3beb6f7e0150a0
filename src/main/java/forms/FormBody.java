package forms;

import if_.d_2;

import java.nio.charset.Charset;

import ze.c_2;
import ze.e_2;

public class FormBody extends e_2
{
    public FormBody(Iterable params, Charset charset) {
        // A null charset encodes with d_2.a, but the media type still receives null.
        super(pe.e_2.h(params, charset != null ? charset : d_2.a),
                c_2.c("application/x-www-form-urlencoded", charset));
    }
}
