package br.com.draberex.pocketreceiver;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Builds and shows a one-field input dialog; the callback fires only when the entered text passes
 * the length and numeric checks below.
 */
public class CustomInputDialog {

    // Define uma interface para o callback ao confirmar a entrada
    public interface OnInputConfirmedListener {
        void onInputConfirmed(String input);
    }

    // Método que exibe o diálogo personalizado
    public void showInputDialog(Context context, String title, String message, int maxLength, boolean isNumeric, OnInputConfirmedListener listener) {
        // Cria o EditText
        final EditText inputText = new EditText(context);

        // Define o tipo de entrada (numérico ou normal)
        if (isNumeric) {
            // TYPE_CLASS_NUMBER only shapes the keyboard, so digits are still checked again on
            // confirm.
            inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            inputText.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // Se houver limite de caracteres, aplica o filtro
        if (maxLength > 0) {
            // Replaces any default filters on the EditText; maxLength of zero or less leaves the
            // input unlimited.
            inputText.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(maxLength)
            });
        }

        // Cria o AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setView(inputText);

        // Configura o botão "Confirmar"
        builder.setPositiveButton("Confirmar", (dialog, which) -> {
            String inputValue = inputText.getText().toString();

            // Valida o tamanho máximo se houver um limite
            if (maxLength > 0 && inputValue.length() > maxLength) {
                // The LengthFilter already stops longer text, so this check only matters if the
                // filters are changed.
                Toast.makeText(context, "O texto excede o limite permitido!", Toast.LENGTH_SHORT).show();
                // Returning here still closes the dialog, because the AlertDialog positive button
                // always dismisses; the listener is simply not called.
                return;
            }

            // Valida se o valor é numérico se necessário
            if (isNumeric && !inputValue.matches("\\d+")) {
                // An empty field fails "\\d+" as well, so blank numeric input never reaches the
                // listener.
                Toast.makeText(context, "Apenas números são permitidos!", Toast.LENGTH_SHORT).show();
                return;
            }

            // Passa o valor de volta para o callback
            listener.onInputConfirmed(inputValue);
        });

        // Configura o botão "Cancelar"
        builder.setNegativeButton("Cancelar", (dialog, which) -> dialog.cancel());

        // Exibe o diálogo
        builder.show();
    }
}
