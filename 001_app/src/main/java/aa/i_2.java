package aa;

public interface i_2 extends h_2, v9.a_2 {

    Object get();

    Object getDelegate();

    /**
     * Returns the nested getter type, which also extends v9.a_2.
     */
    i_2.a_2 getGetter_2();

    public interface a_2 extends h_2.a_2, v9.a_2 {
    }
}
