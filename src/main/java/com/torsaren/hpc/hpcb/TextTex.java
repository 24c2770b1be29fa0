/*
 * Draws a string into a 2048x2048 alpha-only bitmap, one character at a time, and uploads it to a
 * GL texture. It reports each character's normalized rectangle to native through setUvMap.
 * createTextBuffer must run first with a current GL context, since it creates the bitmap, paint
 * and texture. standByTex then clears and redraws the bitmap and updates the existing texture in
 * place. onResume swaps in a new texture id holding the bitmap's current pixels.
 */
package com.torsaren.hpc.hpcb;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * Description:openglテクスチャにテキストを描画する
 **/
public class TextTex {

    private Paint mpaint;          //テキスト描画用のブラシ
    static private final int FONT_MAX = 1280;

    private Canvas mcanvas;
    /**
     * Font metric bottom, rounded up; for example 9.1 becomes 10.
     */
    private int mfont_bottomoffset;
    /**
     * Font metric top is negative because it lies above the baseline; for example -35.2 rounds up
     * to -35, which with a bottom of 10 gives a 45-pixel line.
     */
    private int mfont_top_offset;
    private TextureStruct mtexture;
    static {
        System.loadLibrary("nativebb-lib");
    }
    public class TextureStruct{
        int id;
        Bitmap image;
        int width;
        int height;
    }

    public  void createTextBuffer(GL10 gl){
        mtexture = new TextureStruct();
        mtexture.width = 2048;
        mtexture.height = 2048;
        // ALPHA_8 keeps one byte per pixel, about 4 MiB here, and stores only coverage, so the
        // paint's color does not reach the texture.
        mtexture.image = Bitmap.createBitmap(
                mtexture.width,
                mtexture.height,
                Bitmap.Config.ALPHA_8
        );
        mtexture.id = 0;

        mcanvas = new Canvas(mtexture.image);
        mpaint = new Paint();
        mpaint.setTextSize(34);
        mpaint.setAntiAlias(true);
        //ブラシの色を指定
        mpaint.setARGB(255, 0, 0, 0);
        //フォントを指定
        mpaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));

        Paint.FontMetrics metrics = mpaint.getFontMetrics();
        mfont_top_offset = (int)Math.ceil(metrics.top);
        mfont_bottomoffset = (int)Math.ceil(metrics.bottom);
        allocTexture(gl);
    }

    private void allocTexture(GL10 gl){
        int textures[] = new int[1];
        gl.glGenTextures(1, textures, 0);
        gl.glBindTexture(gl.GL_TEXTURE_2D, textures[0]);
        gl.glTexParameterf(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_MIN_FILTER, gl.GL_NEAREST);
        gl.glTexParameterf(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_MAG_FILTER, gl.GL_LINEAR);
        gl.glTexParameterf(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_WRAP_S, gl.GL_REPEAT);
        gl.glTexParameterf(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_WRAP_T, gl.GL_REPEAT);
        // Uploads the whole bitmap once to give the texture its storage, so that standByTex can
        // later update it with texSubImage2D.
        GLUtils.texImage2D(gl.GL_TEXTURE_2D, 0, mtexture.image, 0);
        mtexture.id = textures[0];

    }
    private void releaseTexture(GL10 gl){
        // Id 0 marks that no texture is held, so releasing twice is harmless.
        if(mtexture.id != 0){
            int[] texture = new int[1];
            texture[0] = mtexture.id;
            gl.glDeleteTextures(1,texture,0);
            mtexture.id =0;
        }
    }

    public void onResume(GL10 gl){
        releaseTexture(gl);
        // A new id is generated, so callers that were given the old id from standByTex hold a
        // deleted texture.
        allocTexture(gl);

    }
    public void onDestroy(GL10 gl){
        releaseTexture(gl);

    }

    public int standByTex(GL10 gl , String text){
        int height=0,width = 0,sy=0;
        int sx =mtexture.width;

        //すべてのピクセルを透明化する
        mtexture.image.eraseColor(0);

        int string_draw_index = 0;
        // Starts at 1 so the loop is entered. The loop ends when breakText returns 0, which
        // happens once the remaining text is empty, because continue re-tests the condition.
        int line_end_index = 1;
        while(line_end_index != 0){
            String mesureString = text.substring(string_draw_index);
            // Counts how many characters of the remaining text fit in 2048 pixels of width.
            line_end_index = mpaint.breakText(mesureString, true, sx, null);
            if(line_end_index==0){continue;} //length 0文字が見つかる
            String line = text.substring(string_draw_index,string_draw_index + line_end_index);


            int line_height = -mfont_top_offset+mfont_bottomoffset;
            // Baseline of the line: the line's top plus the magnitude of the negative top offset.
            int fromy = sy + height -mfont_top_offset;
            // Stops when the next line would reach the bitmap's bottom, and text past that point
            // is not drawn.
            if((sy + height +line_height) >= mtexture.height)break;
            int h_width=0;
            //一文字ごとにuv対応を調べながらかく
            for(int i=0;i< line_end_index;i+=1) {
                String  one_word = line.substring(i, i+1);
                int ow_width = (int)mpaint.measureText(one_word);
                mcanvas.drawText(one_word, h_width, fromy, mpaint);

                // Coordinates are divided by the texture size into the 0 to 1 range; for example,
                // an x of 100 gives a u of 100/2048, about 0.049, and v is the top of the line.
                setUvMap(
                        one_word,
                        ((float)h_width)/((float)mtexture.width),
                        ((float)height)/((float)mtexture.height),
                        ((float)ow_width)/((float)mtexture.width),
                        ((float)line_height)/((float)mtexture.height)
                );
                h_width += ow_width;
            }
            int line_width = (int)mpaint.measureText(line);
            width = (width < line_width?line_width:width);
            height += line_height;
            string_draw_index += line_end_index;

        }

        gl.glBindTexture(gl.GL_TEXTURE_2D, mtexture.id);
        // Offsets 0,0 overwrite the full texture with the redrawn bitmap.
        GLUtils.texSubImage2D(gl.GL_TEXTURE_2D, 0, 0, 0, mtexture.image);
        return mtexture.id;

    }

    /**
     * Implemented in the native library loaded above. It is called once per drawn character with
     * that character's normalized rectangle.
     */
    public native void setUvMap(String text,float u,float v,float width,float height);
}
