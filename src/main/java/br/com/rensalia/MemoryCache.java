/*
 * In-memory bitmap cache keyed by id. It holds bitmaps through soft references, so the garbage
 * collector can reclaim them, and it uses a synchronized map.
 */
package br.com.rensalia;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MemoryCache {
    private Map<String, SoftReference<Bitmap>> cache=Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    public Bitmap get(String id){
        if(!cache.containsKey(id)) {
            return null;
        }else{
        SoftReference<Bitmap> ref=cache.get(id);
        // Returns null when the id was never stored or when its bitmap has been reclaimed.
        return ref.get();
        }
    } 
    
    public void put(String id, Bitmap bitmap) {
            cache.put(id, new SoftReference<Bitmap>(bitmap));
    }

    public void clear() {
        cache.clear();
    }
    
}
