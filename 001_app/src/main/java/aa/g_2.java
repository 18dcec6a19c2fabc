package aa;

import v9.l_2;

public interface g_2 extends i_2, h_2 {

    /**
     * Returns the nested setter type, which also extends v9.l_2.
     */
    g_2.a_2 getSetter_2();

    public interface a_2 extends f_2, l_2 {
    }
}
