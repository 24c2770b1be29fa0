// Stand-in for the GPU's GL10: glGenTextures hands out new non-zero ids, glReadPixels copies from
// the frame buffer (RGBA bytes, rows bottom-up as GL gives them, black by default), and every
// other call does nothing.
package nativebb;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GlStandIn implements InvocationHandler {
    public byte[] frame = new byte[0];
    private int nextTexture = 1;
    public final GL10 gl = (GL10) Proxy.newProxyInstance(
            GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, this);

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("glGenTextures")) {
            int[] ids = (int[]) args[1];
            for (int i = 0; i < (int) args[0]; i++) ids[(int) args[2] + i] = nextTexture++;
        } else if (method.getName().equals("glReadPixels")) {
            // Ignores x, y, size, format and type, unlike GL, which reads only the requested
            // rectangle in the requested format.
            ByteBuffer out = ((ByteBuffer) args[6]).duplicate();
            out.put(frame, 0, Math.min(frame.length, out.remaining()));
        }
        return null;
    }
}
