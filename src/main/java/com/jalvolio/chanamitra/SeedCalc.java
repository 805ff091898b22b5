/*
 * Seed calculator: turns the acreage typed by the user into kilograms of seed for the selected
 * variety, recomputing on every edit. The checked radio button's label is kept in Radiovalue, and
 * changing it clears both fields so a stale result is not shown.
 */
package com.jalvolio.chanamitra;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class SeedCalc extends BaseActivity {

    RadioButton desi,kabuli;
    RadioGroup radioGroup;
    RadioButton Radiobtn;
    /**
     * Holds the checked button's label text, which calculation compares with the desi and kabuli
     * string resources.
     */
    String Radiovalue="";
    EditText acre,answer;
    String gettext="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seed_calc);

        acre = findViewById(R.id.acre);
        answer = findViewById(R.id.answer);
        desi = findViewById(R.id.desi);
        kabuli = findViewById(R.id.kabuli);
        radioGroup = findViewById(R.id.radioGroup);

        acre.addTextChangedListener(mTextWatcher);

        // get selected radio button from radioGroup
        int selectedId = radioGroup.getCheckedRadioButtonId();
        // Reads the button checked by the layout at start so calculation has a label before the
        // user changes anything.
        Radiobtn = (RadioButton) findViewById(selectedId);
        Radiovalue = String.valueOf(Radiobtn.getText());
        radioGroup. setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Radiobtn = (RadioButton)findViewById(checkedId);
                Radiovalue = String.valueOf(Radiobtn.getText());
                // Clearing acre fires the watcher, which sees empty text and clears answer as
                // well.
                acre.setText("");
                answer.setText("");
            }
        });
    }

    /**
     * Only afterTextChanged acts, so the result is recomputed once per edit of the acre field.
     */
    public TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {

            if (acre.getText().toString().trim().equals("")) {
                answer.setText("");
            } else {
                try {
                    calculation(Radiovalue);
                } catch (NumberFormatException e) {
                    // partial input such as "." is not a number yet
                    answer.setText("");
                }
            }
        }

    };

    // seed needed: 32 kg per acre for desi, 40 kg per acre for kabuli
    public void calculation(String Radiovalue)
    {
        // Example: 2.5 acres as desi gives "80.0 Kg", as kabuli "100.0 Kg"; a label matching
        // neither resource leaves answer unchanged.
        if(Radiovalue.equals(getResources().getString(R.string.desi)))
        {
                gettext = acre.getText().toString().trim();
                // The float result is printed with String.valueOf, so an input of "3" shows "96.0
                // Kg".
                float result = Float.parseFloat(gettext);
                result = result * 32;
                answer.setText(String.valueOf(result)+" Kg");

        }
        else
            if(Radiovalue.equals(getResources().getString(R.string.kabuli)))
            {
                    gettext = acre.getText().toString().trim();
                    float result = Float.parseFloat(gettext);
                    result = result * 40;
                    answer.setText(String.valueOf(result)+" Kg");

            }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
