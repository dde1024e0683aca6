/*
 * Maps AdisEnv values to one-letter codes and back. Both directions return null for null input.
 */
package adis.alib.env;

/**
 * Jednopísmenné označení prostředí AdisEnv.
 */
public enum AdisEnvLet {
    
    P,//ostre
    T,
    Z,
    V,
    I,
    R,
    M,
    W 
    ;
    
    public static AdisEnvLet getByAdisEnv(AdisEnv env) {
        if (null==env) {
            return null;
        } else {
            // Unknown, unspecified and development environments all become V. Mapping V back gives
            // vyvojove, so __nezname__ and __neurceno__ cannot be recovered.
            switch (env) {
                case ostre: return P;
                case zkusebni: return Z;
                case referencni: return R;
                case integracni: return I;
                case testovaci: return T;
                case mixovaci: return M;
                case overovaci: return W;
                case __nezname__:
                case __neurceno__:
                case vyvojove:
                default:
                    return V;
            }
        }
    }

    /**
     * Overloads the forward method by parameter type. The default branch covers letters added
     * later without a case.
     */
    public static AdisEnv getByAdisEnv(AdisEnvLet env) {
        if (null==env) {
            return null;
        } else {
            switch (env) {
                case T: return AdisEnv.testovaci;
                case Z: return AdisEnv.zkusebni;
                case I: return AdisEnv.integracni;
                case R: return AdisEnv.referencni;
                case P: return AdisEnv.ostre;
                case V: return AdisEnv.vyvojove;
                case M: return AdisEnv.mixovaci;
                case W: return AdisEnv.overovaci;
                default:
                    return AdisEnv.__nezname__;
            }
        }
    }
}
