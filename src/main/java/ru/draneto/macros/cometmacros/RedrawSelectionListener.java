/*
 * Redraws the form's macro preview whenever the attached widget reports a selection, and ignores
 * every detail of the event.
 */
package ru.draneto.macros.cometmacros;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RedrawSelectionListener extends SelectionAdapter {
    private final JMacrosForm form;

    RedrawSelectionListener(JMacrosForm form) {
        this.form = form;
    }


    public void widgetSelected(SelectionEvent e) {
        form.drawMacros();
    }
}
