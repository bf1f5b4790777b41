/*
 * Renders the bottom-sheet contents for the appointment booking flow: a note editor, a read-only
 * description panel, a service summary with a book action, and a picker for the family-account
 * user being booked for. Each composable is stateless toward its caller except the note editor,
 * which keeps its own draft text. Results leave only through callbacks: the saved note string, the
 * primary button click, the user-row tap or the chosen user's IdentityUserId.
 * UserSelectionBottomSheet draws each user through UserRow, and ServiceSelectionBottomSheet reads
 * the selected user from a State so it recomposes when the caller swaps that user.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.weldaza.fma.core.compose.Avatar
import com.weldaza.fma.core.compose.AvatarContent
import com.weldaza.fma.core.compose.ListItemDivider
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.book.BookingDetailUserSelectionView
import com.weldaza.fma.feature.common.composables.BottomSheetHandle
import com.weldaza.fma.feature.familyaccounts.presentation.FamilyAccountUser
import com.weldaza.fma.util.StringUtils2
import com.weldaza.luckypunch36601.R

/**
 * Edits a note seeded from note and hands the draft to onSaveClick from either the keyboard Done
 * action or the Save button. Closing the sheet is left to the caller.
 */
@Composable
fun AddNoteBottomSheet(note: String, onSaveClick: (String) -> Unit = {}) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BottomSheetHandle(Modifier.align(Alignment.CenterHorizontally))

        Text(
            modifier = Modifier.padding(16.dp),
            text = stringResource(id = R.string.appointment_add_a_note),
            style = MaterialTheme.typography.h6.copy(
                color = MaterialTheme.colors.onSurface,
                fontWeight = FontWeight(590)
            )
        )

        // remember has no key, so a new note argument does not reset the draft while this sheet
        // stays in composition; the first value wins until the sheet leaves and re-enters
        // composition.
        val noteState = remember { mutableStateOf(note) }

        val focusRequester = remember { FocusRequester() }
        // minLines and maxLines are both 3, so the field keeps a fixed three-line height and
        // longer text scrolls inside it.
        OutlinedTextField(
            value = noteState.value,
            onValueChange = { noteState.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                .focusRequester(focusRequester),
            shape = RoundedCornerShape(6.dp),
            colors = TextFieldDefaults.outlinedTextFieldColors(
                textColor = AppColors.primaryText(),
                focusedBorderColor = AppColors.outline(),
                unfocusedBorderColor = AppColors.outline(),
                placeholderColor = AppColors.secondaryText()
            ),
            placeholder = { Text(text = stringResource(id = R.string.appointment_write_note_prompt)) },
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    onSaveClick(noteState.value)
                }
            ),
            maxLines = 3,
            minLines = 3
        )

        // Keyed on Unit, this runs once when the sheet enters composition. It runs after
        // composition, so the focusRequester modifier above is already attached when focus is
        // requested.
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
        }

        // Sends the same draft value as the Done action, so both paths save identical text.
        BrandButton(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            onClick = {
                onSaveClick(noteState.value)
            },
            content = {
                Text(text = stringResource(id = R.string.action_save))
            }
        )
        Spacer(modifier = Modifier.size(16.dp))
    }
}

/**
 * Shows a title plus a description with HTML removed; it has no callbacks and no state.
 */
@Composable
fun DescriptionBottomSheet(title: String, description: String) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BottomSheetHandle(Modifier.align(Alignment.CenterHorizontally))

        Text(
            modifier = Modifier.padding(16.dp),
            text = title,
            style = MaterialTheme.typography.h6.copy(
                color = MaterialTheme.colors.onSurface,
                fontWeight = FontWeight(590)
            )
        )

        // stripHtml is applied on every recomposition because the result is not remembered.
        Text(
            text = StringUtils2.stripHtml(description),
            modifier = Modifier
                .padding(horizontal = 16.dp),
            style = MaterialTheme.typography.body1.copy(
                color = AppColors.descriptionText()
            )
        )
        Spacer(modifier = Modifier.size(16.dp))
    }
}

/**
 * Summarises a service and offers one primary action whose label depends on whether a user is
 * present. The click always goes to onPrimaryButtonClick, so the caller must tell the add-to-cart
 * and sign-in cases apart itself.
 */
@Composable
fun ServiceSelectionBottomSheet(
    title: String,
    showDuration: Boolean,
    duration: Int? = null,
    description: String? = null,
    startingPrice: String? = null,
    user: State<FamilyAccountUser?> = mutableStateOf(null),
    hasRelatedUsers: Boolean = false,
    onShowUserSelectionClick: () -> Unit = {},
    onPrimaryButtonClick: () -> Unit = {}
) {
    // verticalScroll lets a long description scroll instead of pushing the button off the sheet.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BottomSheetHandle(Modifier.align(Alignment.CenterHorizontally))

        Column(
            modifier = Modifier
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                modifier = Modifier.padding(bottom = 4.dp),
                text = title,
                style = MaterialTheme.typography.h6.copy(
                    color = MaterialTheme.colors.onSurface,
                    fontWeight = FontWeight(590)
                )
            )

            Row(
                verticalAlignment = Alignment.Top
            ) {
                // Duration needs both showDuration and a non-null value. count picks the plural
                // form and duration is also passed as the format argument.
                if (showDuration && duration != null) {
                    Text(
                        text = pluralStringResource(
                            id = R.plurals.duration_abbrev,
                            count = duration,
                            duration
                        ),
                        style = MaterialTheme.typography.body1.copy(
                            color = MaterialTheme.colors.onSurface,
                            fontSize = 13.sp
                        )
                    )
                }
                if (startingPrice != null) {
                    // The dot divider appears only when both a duration and a price are shown.
                    // With duration 30 and a price, the row is duration, dot, price. With no
                    // duration, only the price is shown, without a leading dot.
                    if (showDuration && duration != null) {
                        Text(
                            text = stringResource(id = R.string.dot_divider),
                            style = MaterialTheme.typography.body1.copy(
                                color = AppColors.secondaryText(),
                                fontSize = 13.sp
                            ),
                            modifier = Modifier.padding(horizontal = 4.dp)
                        )
                    }
                    Text(
                        text = startingPrice,
                        style = MaterialTheme.typography.body1.copy(
                            color = MaterialTheme.colors.onSurface,
                            fontSize = 13.sp
                        )
                    )
                }
            }

            // isNullOrEmpty smart-casts description to non-null, so stripHtml never receives null
            // or an empty string here.
            if (!description.isNullOrEmpty()) {
                Text(
                    modifier = Modifier.padding(top = 16.dp),
                    text = StringUtils2.stripHtml(description),
                    style = MaterialTheme.typography.body1.copy(
                        color = AppColors.descriptionText()
                    )
                )
            }
        }

        // The user row needs both related users and a non-null user; with related users but no
        // user, nothing is drawn.
        if (hasRelatedUsers) {
            user.value?.let {
                // The divider lives inside let, so it disappears together with the user row.
                Divider(modifier = Modifier.padding(bottom = 8.dp))

                BookingDetailUserSelectionView(
                    modifier = Modifier.padding(bottom = 8.dp),
                    userName = it.name,
                    userInitials = it.initials,
                    userImageUrl = it.imageUrl,
                    onClick = onShowUserSelectionClick
                )
            }
        }

        // user.value is read again here. A sheet with hasRelatedUsers false but a user set still
        // shows the add-to-cart label.
        BrandButton(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp).fillMaxWidth(),
            onClick = onPrimaryButtonClick,
            content = {
                Text(
                    text = if (user.value != null) {
                        stringResource(id = R.string.add_to_cart)
                    } else {
                        stringResource(id = R.string.action_sign_in_to_book)
                    },
                    style = MaterialTheme.typography.body1
                )
            }
        )
    }
}

/**
 * Lists users and returns the tapped user's userId. The list itself tracks no selection;
 * highlighting comes only from isSelf.
 */
@Composable
fun UserSelectionBottomSheet(
    users: List<FamilyAccountUser>,
    onUserSelected: (IdentityUserId) -> Unit = {}
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        BottomSheetHandle(Modifier.align(Alignment.CenterHorizontally))

        Text(
            modifier = Modifier
                .padding(16.dp),
            text = stringResource(id = R.string.booking_for_user, ""),
            style = MaterialTheme.typography.h6.copy(
                color = MaterialTheme.colors.onSurface,
                fontWeight = FontWeight(590)
            )
        )

        // LazyColumn composes rows on demand, and the sheet's height is left to its container.
        LazyColumn(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
        ) {
            // itemsIndexed supplies the index used below to avoid a divider after the last row.
            itemsIndexed(users) { index, user ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(6.dp))
                        .background(if (user.isSelf) AppColors.selectedUserBackground() else MaterialTheme.colors.surface)
                        .clickable { onUserSelected(user.userId) },
                    contentAlignment = Alignment.TopStart
                ) {
                    // The user's own name is passed as displayName; UserRow takes it separately
                    // from the user.
                    UserRow(user.name, user)
                }
                // A divider follows a row only if that user is not isSelf and the row is not last.
                // With three users and none isSelf, dividers follow indexes 0 and 1 and not index
                // 2, since 3 < 3 is false. An isSelf row never gets a divider after it; its
                // highlighted background already sets it apart.
                if (!user.isSelf && (index + 1) < users.size) {
                    ListItemDivider()
                }
            }
        }
    }
}

/**
 * Draws a 32 dp avatar from the user's initials and image URL, next to displayName.
 */
@Composable
fun UserRow(displayName: String, user: FamilyAccountUser) {
    Row(
        modifier = Modifier.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Avatar(
            avatarContent = AvatarContent.User(
                text = user.initials,
                avatarImageUrl = user.imageUrl,
                size = 32.dp,
                backgroundColor = MaterialTheme.colors.primary,
                contentColor = MaterialTheme.colors.onPrimary,
            )
        )
        // The 8 dp start padding is the only gap between the avatar and the name, because the Row
        // sets no spacing.
        Text(
            modifier = Modifier.padding(start = 8.dp),
            text = displayName,
            style = MaterialTheme.typography.body1.copy(color = AppColors.primaryText())
        )
    }
}
