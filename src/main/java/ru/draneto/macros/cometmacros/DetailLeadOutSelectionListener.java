/*
 * Keeps the detail lead-out length and angle fields in step with the lead-out combo choice, then
 * redraws the macro preview.
 */
package ru.draneto.macros.cometmacros;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DetailLeadOutSelectionListener extends SelectionAdapter {
    private final JMacrosForm form;

    DetailLeadOutSelectionListener(JMacrosForm form) {
        this.form = form;
    }

    @SuppressWarnings("Duplicates")
    public void widgetSelected(SelectionEvent e) {
        // Index 0 disables both fields and index 3 enables both. Any other index, such as 1, 2 or
        // -1 for no selection, enables length only.
        switch (form.comboDetailLeadOut.getSelectionIndex()) {
            case 0 :
                form.textDetailLeadOutLength.setEnabled(false);
                form.textDetailLeadOutAngle.setEnabled(false); break;
            case 3:
                form.textDetailLeadOutLength.setEnabled(true);
                form.textDetailLeadOutAngle.setEnabled(true); break;
            default:
                form.textDetailLeadOutLength.setEnabled(true);
                form.textDetailLeadOutAngle.setEnabled(false); break;
        }
        // Runs after the enable states are set, whatever the index.
        form.drawMacros();
    }
}
