// Stand-in for Fussen's disk cache (cc.fussen.cache, not served on Maven Central): objects Java-serialised to one file per key.
package cc.fussen.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * Saves objects under a key in the folder given by path and reads them back; an absent or
 * unreadable key gives null.
 */
public class Cache {
    private File mDir;

    /**
     * The folder always comes from path, so the context is not needed.
     */
    public static Cache with(Context context) {
        return new Cache();
    }

    public Cache path(String dir) {
        mDir = new File(dir);
        return this;
    }

    public <D> boolean saveCache(String key, D value) {
        mDir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(mDir, key)))) {
            out.writeObject(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public <D> D getCache(String key, Class<D> clazz) {
        return clazz.cast(read(key));
    }

    @SuppressWarnings("unchecked")
    public <D> List<D> getCacheList(String key, Class<D> clazz) {
        return (List<D>) read(key);
    }

    private Object read(String key) {
        File file = new File(mDir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
