package ru.draneto.macros.cometmacros;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RedrawSelectionListenerOther extends SelectionAdapter {
    private final JMacrosForm form;

    RedrawSelectionListenerOther(JMacrosForm form) {
        this.form = form;
    }


    /**
     * Only redraws the preview; no field states change here.
     */
    public void widgetSelected(SelectionEvent e) {
        form.drawMacros();
    }
}
