/*
 * Combines two Glide keys into one cache key: equals and hashCode match only when both the source
 * key and the signature match, and the disk-cache digest is fed from the source key and then the
 * signature. A change in either part therefore gives a different cache entry.
 */
package com.garteto.doutu.Utils;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * 由源Key和签名组合而成的Glide缓存Key
 */

public class DataCacheKey implements Key {
    private final Key sourceKey;
    private final Key signature;

    public DataCacheKey(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    public Key getSourceKey() {
        return sourceKey;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DataCacheKey) {
            DataCacheKey other = (DataCacheKey) o;
            // Both parts are dereferenced without a null check, so the constructor's arguments
            // must be non-null.
            return sourceKey.equals(other.sourceKey) && signature.equals(other.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = sourceKey.hashCode();
        result = 31 * result + signature.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "DataCacheKey{" +
                "sourceKey=" + sourceKey +
                ", signature=" + signature +
                '}';
    }

    /**
     * The order matters: feeding the signature first would give a different digest and miss
     * entries already written to disk.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        sourceKey.updateDiskCacheKey(messageDigest);
        signature.updateDiskCacheKey(messageDigest);
    }
}
