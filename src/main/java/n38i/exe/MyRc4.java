/*
 * Implements RC4. prepare_key builds the 256-entry state permutation from a key, and rc4 XORs a
 * char buffer in place with the keystream. getTheBytes returns bytes copied from state, which rc4
 * fills with its output.
 */
package n38i.exe;

public class MyRc4 {

    char state[]=new char[256];
    char x,y;

    public MyRc4()
    {
    }

    public void swap_byte(char chars[],char index1,char index2)
    {
    char temp;

        temp= chars[index1];
        chars[index1] = chars[index2];
        chars[index2] = temp;
    }

    /**
     * key_data must not be empty. index1 cycles through it, so with a 3-char key it runs
     * 0,1,2,0,1,... while index2 stays in 0..255.
     */
    public void prepare_key(char key_data[])
    {
        char counter;
        for (counter = 0; counter < 256; counter++)
            state[counter] = counter;
        x = 0;
        y = 0;
        char index1;
        char index2;
        index2=index1 =0;
        for (counter = 0; counter < 256; counter++)
          {
                index2 = (char) ((key_data[index1] + state[counter] + index2) % 256);
                swap_byte(state,counter, index2);
                index1 = (char) ((index1 + 1) % key_data.length);
            }
    }
    public void rc4( char[] buffer)
    {
        char x1 = x;
        char y1 = y;
        short counter;
        char xorIndex;
        for (counter = 0; counter < buffer.length; counter++)
        {
            x1 = (char) ((x1+1) % 256);
            y1 = (char) ((state[x1] + y1) % 256);
            swap_byte(state,x1, y1);
            xorIndex = (char) ((state[x1] + state[y1]) % 256);
            buffer[counter] = (char) (buffer[counter]^state[xorIndex]);
        }
        x = x1;
        y = y1;
        // El resultado se deja en state para poder leerlo con getTheBytes
        for (counter = 0; counter < state.length; counter++)
            state[counter] = '\0';
        for (counter = 0; counter < buffer.length; counter++)
            state[counter] = buffer[counter];
    }
    /**
     * longit must be at most 256, the state length. Each char is cast to byte, keeping its low 8
     * bits.
     */
    public byte[] getTheBytes(int longit)
    {
        byte dev[]=new byte[longit];
        for(int i = 0;i<longit;i++)
            dev[i]=(byte) state[i];
        return dev;
    }
} //MyRc4
