package com.weldaza.fma.core.feature.auth.domain.service

import com.weldaza.fma.feature.authentication.domain.PasswordValidationResult.Empty
import com.weldaza.fma.feature.authentication.domain.PasswordValidationResult.MissingLowercase
import com.weldaza.fma.feature.authentication.domain.PasswordValidationResult.MissingNumberOrSpecialCharacter
import com.weldaza.fma.feature.authentication.domain.PasswordValidationResult.MissingUppercase
import com.weldaza.fma.feature.authentication.domain.PasswordValidationResult.TooShort
import org.junit.Assert.assertEquals
import org.junit.Test

class PasswordValidatorTest {
    private val validator = PasswordValidator()

    @Test
    fun `a password meeting every rule passes`() {
        assertEquals(emptyList<Any>(), validator.validate("Punch1234"))
        assertEquals(emptyList<Any>(), validator.validate("Punch!abc"))
    }

    @Test
    fun `every failed rule is reported together`() {
        assertEquals(
            listOf(Empty, TooShort, MissingLowercase, MissingUppercase, MissingNumberOrSpecialCharacter),
            validator.validate("")
        )
        assertEquals(listOf(TooShort, MissingUppercase), validator.validate("abc12"))
        assertEquals(listOf(MissingLowercase, MissingNumberOrSpecialCharacter), validator.validate("ABCDEFGHI"))
    }
}
