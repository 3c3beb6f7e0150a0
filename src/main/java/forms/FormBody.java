package forms;

import java.nio.charset.Charset;

import org.apache.http.Consts;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

public class FormBody extends StringEntity
{
    public FormBody(Iterable params, Charset charset) {
        // A null charset encodes with ISO-8859-1, but the media type still receives null.
        super(URLEncodedUtils.format(params, charset != null ? charset : Consts.ISO_8859_1),
                ContentType.create("application/x-www-form-urlencoded", charset));
    }
}
