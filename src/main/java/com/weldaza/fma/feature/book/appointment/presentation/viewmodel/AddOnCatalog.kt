/*
 * Defines one top-level value: a ready add-on list built entirely from constants, with no loading
 * or error state. Six items carry ids 1 through 6 in order. The first sets only an id and a name,
 * so its description is whatever AddOnViewDataV2 supplies when that argument is omitted. The other
 * five give descriptions of growing length, and the last three share identical text. Because the
 * list is a top-level val, it is created once and every reader gets the same instance.
 */
package com.weldaza.fma.feature.book.appointment.presentation.viewmodel

import app.addons.AddOnItemState
import app.addons.AddOnListState
import app.addons.AddOnViewDataV2

/**
 * Each AddOnViewDataV2 is wrapped in ReadyItemState, so every entry is already in its ready form;
 * ids run 1 to 6 with no repeats.
 */
val catalog = AddOnListState.ReadyListState(
    items = listOf(
        AddOnItemState.ReadyItemState(
            AddOnViewDataV2(
                id = 1,
                name = "Alex's Add-On"
            )
        ),
        AddOnItemState.ReadyItemState(
            AddOnViewDataV2(
                id = 2,
                name = "Jordan's Add-On",
                description = "This is only 1 line of description. This is only 1 line of description. This is only 1 line of description"
            )
        ),
        AddOnItemState.ReadyItemState(
            AddOnViewDataV2(
                id = 3,
                name = "Sam's Add-On",
                description = "This is only 2 line of description. This is only 2 line of description. This is only 2 line of description. This is only 2 line of description. This is only 2 line of description"
            )
        ),
        AddOnItemState.ReadyItemState(
            AddOnViewDataV2(
                id = 4,
                name = "Green Nail Polish",
                description = "This is a line description with number of lines set to 20 but only needs 4 lines. This is a line description with number of lines set to 20 but only needs 4 lines. This is a line description with number of lines set to 20 but only needs 4 lines."
            )
        ),
        AddOnItemState.ReadyItemState(
            AddOnViewDataV2(
                id = 5,
                name = "Bath Lotion",
                description = "This is a line description with number of lines set to 20 but only needs 4 lines. This is a line description with number of lines set to 20 but only needs 4 lines. This is a line description with number of lines set to 20 but only needs 4 lines."
            )
        ),
        AddOnItemState.ReadyItemState(
            AddOnViewDataV2(
                id = 6,
                name = "Robin Add On - Last one",
                description = "This is a line description with number of lines set to 20 but only needs 4 lines. This is a line description with number of lines set to 20 but only needs 4 lines. This is a line description with number of lines set to 20 but only needs 4 lines."
            )
        )
    )
)
