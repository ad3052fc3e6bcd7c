/*
 * Checks two Glide helpers. IdentityTransformation must pass a resource through untouched and add
 * nothing to the disk cache key. SimpleResource must refuse null and report a size of one whatever
 * it holds.
 */
package app.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

import org.junit.Test;

public class ResourceTest {

    @Test
    public void identityTransformationHandsBackTheSameResourceAndKeepsTheKey() throws Exception {
        Resource<StringBuilder> resource = new SimpleResource<>(new StringBuilder("bitmap"));
        IdentityTransformation<StringBuilder> transformation = IdentityTransformation.getInstance();

        assertSame(resource, transformation.transform(null, resource, 100, 100));

        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // One byte is fed in first so the digest has some state. The clone taken before
        // updateDiskCacheKey gives the expected hash, and equal hashes show the call wrote
        // nothing.
        digest.update((byte) 1);
        MessageDigest copy = (MessageDigest) digest.clone();
        transformation.updateDiskCacheKey(digest);
        assertArrayEquals(copy.digest(), digest.digest());
    }

    @Test
    public void simpleResourceRejectsNullAndReportsSizeOne() {
        assertThrows(NullPointerException.class, () -> new SimpleResource<Object>(null));

        SimpleResource<String> resource = new SimpleResource<>("a long payload");
        // A 14-character string still gives a size of 1, so the size does not follow the payload's
        // length.
        assertEquals(1, resource.getSize());
        assertEquals(String.class, resource.getResourceClass());
    }
}
