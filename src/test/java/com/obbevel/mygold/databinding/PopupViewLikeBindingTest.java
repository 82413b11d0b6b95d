/*
 * Checks the generated binding for the popup_view_like layout. Binding the inflated layout keeps
 * its root and maps recyclerView to the view with id rcv. Binding a view without that child throws
 * a NullPointerException naming the missing id.
 */
package com.obbevel.mygold.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.obbevel.miaokan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopupViewLikeBindingTest {

    /**
     * Wraps the application in AppTheme so any theme attributes the layout refers to resolve
     * during inflation.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void bindsTheInflatedLayoutsViews() {
        View root = LayoutInflater.from(context).inflate(R.layout.popup_view_like, null);
        PopupViewLikeBinding binding = PopupViewLikeBinding.bind(root);
        assertSame(root, binding.getRoot());
        assertEquals(R.id.rcv, binding.recyclerView.getId());
    }

    @Test
    public void missingViewIsNamedInTheError() {
        try {
            // An empty FrameLayout has no rcv child; fail() runs only if bind returns instead of
            // throwing.
            PopupViewLikeBinding.bind(new FrameLayout(context));
            fail();
        } catch (NullPointerException e) {
            // The message is passed as the assert's text, so a mismatch shows what the exception
            // actually said.
            assertTrue(e.getMessage(), e.getMessage().endsWith("id/rcv"));
        }
    }
}
