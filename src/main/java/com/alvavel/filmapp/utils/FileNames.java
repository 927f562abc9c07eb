/*
 * Makes random names for saved files; the private constructor stops instances from being made.
 */
package com.alvavel.filmapp.utils;

import java.util.UUID;

public final class FileNames {

    private FileNames() {
    }

    /**
     * A new id on every call, so no saved file takes another's name.
     */
    public static String uniqueId() {
        return UUID.randomUUID().toString();
    }
}
