/*
 * Wraps an already loaded, non-null object as a Glide resource with nothing to free on recycle.
 */
package app.resource;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class SimpleResource<T> implements Resource<T> {
    public final T data;

    public SimpleResource(@NonNull T data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @Override
    public void recycle() {
    }

    @Override
    @NonNull
    public Class<T> getResourceClass() {
        // Reports the runtime class of data, which may be a subclass of T.
        return (Class<T>) data.getClass();
    }

    @Override
    @NonNull
    public final T get() {
        return data;
    }

    @Override
    public final int getSize() {
        // Always 1, whatever data actually holds.
        return 1;
    }
}
