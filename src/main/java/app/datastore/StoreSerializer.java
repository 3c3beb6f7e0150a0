package app.datastore;

import androidx.datastore.core.CorruptionException;

import java.io.InputStream;
import java.io.OutputStream;

import kotlin.coroutines.Continuation;

public interface StoreSerializer{
   public Object getDefaultValue();

   /**
    * Throw CorruptionException when stored bytes cannot be parsed; the result arrives through the
    * continuation.
    */
   public Object readFrom( InputStream in, Continuation continuation) throws CorruptionException;

   public Object writeTo(Object t, OutputStream out, Continuation continuation);
}
