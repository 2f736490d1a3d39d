/*
 * Reads the GPU renderer name and returns it to the caller. onCreate installs a GLSurfaceView with
 * the inner renderer. When the GL surface is created, the renderer calls getGPUInfo, which
 * finishes with RESULT_OK and the extras "gpu" and "from".
 */
package jp.co.belvelia.manualviewer2.activity;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Activity usage for get GPU information
 *
 */
public class GPUInfoActivity extends Activity {
    private GLSurfaceView mGL;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGL = new GLSurfaceView(this);
        RendererTest render = new RendererTest();
        mGL.setRenderer(render);
        // WHEN_DIRTY draws only on request. The surface is used only to get a GL context.
        mGL.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setContentView(mGL);
    }
    private void getGPUInfo() {
        Intent it = new Intent();
        // glGetString needs a current GL context, so this runs from onSurfaceCreated on the
        // renderer thread rather than from onCreate.
        it.putExtra("gpu", GLES10.glGetString(GL10.GL_RENDERER));
        it.putExtra("from", GPUInfoActivity.class.getName());
        this.setResult(RESULT_OK, it);
        this.finish();
    }
    class RendererTest implements GLSurfaceView.Renderer {
        public void onDrawFrame(GL10 gl) {
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        }
        public void onSurfaceChanged(GL10 gl, int width, int height) {
        }
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            //getting GPU Info;
            getGPUInfo();
            gl.glClearColor(0.5f, 0.5f, 0.5f, 1);
        }
    }
}
