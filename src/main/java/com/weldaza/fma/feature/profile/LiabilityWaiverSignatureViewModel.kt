package com.weldaza.fma.feature.profile

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.core.domain.SignatureData
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId
import com.weldaza.fma.feature.profile.domain.ClientProfile
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedSubscriberClientProfile
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CancellationException
import repository.LiabilityWaiverRepository
import results.ProfileResult
import results.UploadResult

/** The liability-waiver screen: who signs (the selected client), the waiver's text, and the upload. */
class LiabilityWaiverSignatureViewModel(
    private val getSelectedSubscriberClientProfile: GetSelectedSubscriberClientProfile,
    private val getSelectedLocationSubscriberId: GetSelectedLocationSubscriberId,
    private val liabilityWaiverRepository: LiabilityWaiverRepository,
) : ViewModel() {

    /** The signer as the screen names them: the client's id and site, and their full name. */
    fun loadClient(): LiveData<Result2<CatalogItem2>> = liveData {
        emit(Result2.Loading)
        emit(SuspendComposeResult {
            val profile = client().toCoreProfile()
            CatalogItem2(
                id = profile.id.clientId,
                siteId = profile.id.siteId,
                name = listOfNotNull(profile.firstName, profile.lastName).joinToString(" ").trim(),
            )
        })
    }

    fun loadLiabilityWaiver(): LiveData<Result2<SignatureData?>> = liveData {
        emit(Result2.Loading)
        emit(SuspendComposeResult { liabilityWaiverRepository.getLiabilityWaiver(getSelectedLocationSubscriberId().value) })
    }

    /** Sends the signature as PNG for the selected client. */
    suspend fun uploadSignature(bitmap: Bitmap): UploadResult = try {
        val png = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        liabilityWaiverRepository.uploadSignature(client().id, png)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        UploadResult.Failure(e)
    }

    private suspend fun client(): ClientProfile = when (val result = getSelectedSubscriberClientProfile()) {
        is ProfileResult.Success -> result.profile
        is ProfileResult.Error -> throw result.throwable
        else -> throw IllegalStateException("No client profile at this site")
    }
}
