// Stand-in for the outside template screen: a "Save" button draws this screen's own content into a
// PNG file and finishes RESULT_OK with the file's path in the extra STORED_FILE_PATH.
package com.electronics.templates.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TemplateMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Button save = new Button(this);
        save.setText("Save");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(save.getWidth(), 1), Math.max(save.getHeight(), 1), Bitmap.Config.ARGB_8888);
                save.draw(new Canvas(bitmap));
                File file = new File(getExternalFilesDir(null), "template.png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("STORED_FILE_PATH", file.getPath()));
                finish();
            }
        });
        setContentView(save);
    }
}
