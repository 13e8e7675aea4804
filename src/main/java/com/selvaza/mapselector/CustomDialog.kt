/*
 * Shows a title-less dialog with a transparent window background, whose text view shows the
 * message passed to the constructor.
 */
package com.selvaza.mapselector

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView

class CustomDialog(context: Context, message: String) : Dialog(context), View.OnClickListener {
    var msg: String = message
    lateinit var dialog : Dialog
    lateinit var dialogMessage : TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.custom_dialog)

        dialogMessage = findViewById(R.id.dialog_text)
        dialogMessage.text = msg
    }

    /**
     * Works only after onCreate has run, since dialogMessage is assigned there; calling it earlier
     * throws for an uninitialized lateinit property.
     */
    fun setText(message:String) {
        dialogMessage.text = message
    }

    override fun onClick(v: View?) {
    }
}
