/*
 * Keeps the holes lead-in length and angle fields in step with the lead-in combo choice, then
 * redraws the macro preview so the change shows at once.
 */
package ru.draneto.macros.cometmacros;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class HolesLeadInSelectionListener extends SelectionAdapter {
    private final JMacrosForm form;

    HolesLeadInSelectionListener(JMacrosForm form) {
        this.form = form;
    }

    public void widgetSelected(SelectionEvent e) {
        // Index 0 disables both fields and index 3 enables both. Any other index, including -1
        // when nothing is selected, enables length only.
        switch (form.comboHolesLeadIn.getSelectionIndex()) {
            case 0 :
                form.textHolesLeadInLength.setEnabled(false);
                form.textHolesLeadInAngle.setEnabled(false); break;
            case 3:
                form.textHolesLeadInLength.setEnabled(true);
                form.textHolesLeadInAngle.setEnabled(true); break;
            default:
                form.textHolesLeadInLength.setEnabled(true);
                form.textHolesLeadInAngle.setEnabled(false); break;
        }
        form.drawMacros();
    }
}
