/*
 * Checks resolveUrl against a base URL set through the ApiClient system property. Relative paths,
 * with or without a leading slash, are joined to the base. Strings with a scheme are returned
 * unchanged, and null or blank input gives null.
 */
package com.fenvezo.beichat.ui.design

import com.fenvezo.beichat.data.network.ApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ResolveUrlTest {
    /**
     * The property is cleared after each test so the base does not leak into other tests running
     * in the same JVM.
     */
    @After
    fun clearBase() {
        System.clearProperty(ApiClient.BASE_URL_PROPERTY)
    }

    @Test
    fun relativePathsJoinTheApiBaseAndAbsoluteOnesStay() {
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:8080/")
        assertEquals("http://127.0.0.1:8080/media/a.png", resolveUrl("/media/a.png"))
        // With or without the leading slash, the result has exactly one slash between the base and
        // the path.
        assertEquals("http://127.0.0.1:8080/media/a.png", resolveUrl("media/a.png"))
        assertEquals("https://cdn.example/a.png", resolveUrl("https://cdn.example/a.png"))
        assertEquals("content://media/external/images/1", resolveUrl("content://media/external/images/1"))
        assertNull(resolveUrl(null))
        assertNull(resolveUrl("  "))
    }
}
