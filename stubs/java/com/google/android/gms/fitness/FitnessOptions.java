// Stand-in for play-services-fitness' FitnessOptions: the data types (and access) the app asks Google sign-in for, as
// OAuth scopes that GoogleSignIn checks on the signed-in account.
package com.google.android.gms.fitness;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class FitnessOptions implements GoogleSignInOptionsExtension {
    public static final int ACCESS_READ = 0;

    private final Set<String> scopes;

    private FitnessOptions(Set<String> scopes) { this.scopes = scopes; }

    public static Builder builder() { return new Builder(); }

    public int getExtensionType() { return FITNESS; }

    public Bundle toBundle() { return new Bundle(); }

    public List<Scope> getImpliedScopes() {
        List<Scope> list = new ArrayList<>();
        for (String s : scopes) list.add(new Scope(s));
        return list;
    }

    public static final class Builder {
        private final Set<String> scopes = new LinkedHashSet<>();

        /**
         * The access argument is ignored, so every type gets a read scope; play-services-fitness
         * adds write scopes when write access is asked for.
         */
        public Builder addDataType(DataType type, int access) {
            scopes.add(type.getScope() + ".read");
            return this;
        }

        public FitnessOptions build() { return new FitnessOptions(scopes); }
    }
}
