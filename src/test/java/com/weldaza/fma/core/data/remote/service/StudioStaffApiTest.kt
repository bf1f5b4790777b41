package com.weldaza.fma.core.data.remote.service

import backend.StandInBackend
import com.galrelor.domain.ProgramType
import com.weldaza.fma.core.data.remote.model.ServiceCategory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Caller APIs of the booking area that no screen uses yet: the studio's staff by page, a category's program type. */
class StudioStaffApiTest {
    @Test
    fun `the studio's staff come a page at a time, with the whole count`() = runBlocking {
        val backend = StandInBackend.start()
        try {
            val api = Retrofit.Builder().baseUrl(backend.url).addConverterFactory(GsonConverterFactory.create()).build()
                .create(StudioStaffApi::class.java)
            val page = api.getStudioStaff("36601", 2, 1).body()!!
            assertEquals(3, page.resultCount)
            assertEquals(listOf("Dan Reyes", "Lena Park"), page.results.map { it.name })
        } finally {
            backend.stop()
        }
    }

    @Test
    fun `a category's type names its program type, any other type is OTHER`() {
        assertEquals(ProgramType.ENROLLMENT, ServiceCategory(1, "Courses", "Enrollment").getProgramType())
        assertEquals(ProgramType.OTHER, ServiceCategory(0, "Pricing options", null).getProgramType())
    }
}
